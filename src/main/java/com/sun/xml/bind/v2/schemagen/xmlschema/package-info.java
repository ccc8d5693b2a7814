/**
 * TXW2 writer interfaces here write their elements in the XML Schema namespace.
 */
@XmlNamespace("http://www.w3.org/2001/XMLSchema")
package com.sun.xml.bind.v2.schemagen.xmlschema;

import com.sun.xml.txw2.annotation.XmlNamespace;
