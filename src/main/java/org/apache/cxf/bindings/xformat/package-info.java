/**
 * Sets only the namespace and leaves elementFormDefault at its annotation default.
 */
@XmlSchema(namespace = "http://cxf.apache.org/bindings/xformat")
package org.apache.cxf.bindings.xformat;

import javax.xml.bind.annotation.XmlSchema;
