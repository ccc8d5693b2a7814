/**
 * JAXB classes here map to the security configuration namespace, with local elements qualified.
 */
@XmlSchema(namespace = "http://cxf.apache.org/configuration/security", elementFormDefault = XmlNsForm.QUALIFIED)
package org.apache.cxf.configuration.security;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
