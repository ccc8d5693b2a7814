/**
 * Sets the default XML namespace for the TXW2 writers declared in this package.
 */
@XmlNamespace("http://java.sun.com/xml/ns/jaxb")
package com.sun.xml.bind.v2.schemagen.episode;

import com.sun.xml.txw2.annotation.XmlNamespace;
