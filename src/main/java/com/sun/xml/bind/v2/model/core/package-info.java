/**
 * Maps this package's JAXB elements into one namespace and qualifies local elements.
 */
@XmlSchema(namespace = "http://jaxb.dev.java.net/xjc/model", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sun.xml.bind.v2.model.core;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
