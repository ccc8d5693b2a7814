/**
 * JAXB classes here map to the CORBA binding namespace, with local elements qualified.
 */
@XmlSchema(namespace = "http://cxf.apache.org/bindings/corba", elementFormDefault = XmlNsForm.QUALIFIED)
package org.apache.cxf.binding.corba.wsdl;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
