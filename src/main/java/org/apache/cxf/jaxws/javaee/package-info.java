/**
 * Maps this package's JAXB classes to the Java EE namespace and qualifies local elements.
 */
@XmlSchema(namespace = "http://java.sun.com/xml/ns/javaee", elementFormDefault = XmlNsForm.QUALIFIED)
package org.apache.cxf.jaxws.javaee;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
