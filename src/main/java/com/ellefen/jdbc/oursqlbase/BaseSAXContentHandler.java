/*
 * Rebuilds an XML document as text from SAX callbacks, and each callback appends its markup to one
 * growing buffer. Prefix mappings reported before an element are held until that element's start
 * tag is written. Text and attribute values pass through escape, and getInputStream turns the
 * whole buffer into bytes once the events are done.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes the SAX events it receives back out as XML text, which getInputStream() then hands to
 * the SQLXML reading code (in the platform's default encoding, as the StAX result path writes).
 */
public class BaseSAXContentHandler extends DefaultHandler
{
   private final StringBuilder xml = new StringBuilder();
   /**
    * Declarations collected since the last start tag; startElement moves them onto its tag and
    * empties this.
    */
   private final StringBuilder pendingNamespaces = new StringBuilder();

   public void startPrefixMapping(String prefix, String uri)
   {
      // An empty prefix is the default namespace, so it is written as xmlns rather than xmlns:.
      pendingNamespaces.append(prefix.length() == 0 ? " xmlns" : " xmlns:" + prefix)
         .append("=\"").append(escape(uri, true)).append('"');
   }

   public void startElement(String uri, String localName, String qName, Attributes atts)
   {
      xml.append('<').append(qName.length() > 0 ? qName : localName);
      xml.append(pendingNamespaces);
      // Emptied so each declaration lands only on the element whose scope it opens.
      pendingNamespaces.setLength(0);
      for (int i = 0; i < atts.getLength(); i++) {
         String name = atts.getQName(i).length() > 0 ? atts.getQName(i) : atts.getLocalName(i);
         xml.append(' ').append(name).append("=\"").append(escape(atts.getValue(i), true)).append('"');
      }
      xml.append('>');
   }

   public void endElement(String uri, String localName, String qName)
   {
      // An end tag is always written, so an empty element comes out as a start and end tag pair.
      xml.append("</").append(qName.length() > 0 ? qName : localName).append('>');
   }

   public void characters(char[] ch, int start, int length)
   {
      xml.append(escape(new String(ch, start, length), false));
   }

   public void ignorableWhitespace(char[] ch, int start, int length)
   {
      xml.append(ch, start, length);
   }

   public void processingInstruction(String target, String data)
   {
      xml.append("<?").append(target);
      if (data != null && data.length() > 0)
         xml.append(' ').append(data);
      xml.append("?>");
   }

   InputStream getInputStream()
   {
      return new ByteArrayInputStream(xml.toString().getBytes());
   }

   /**
    * Escapes <, > and &, and escapes a double quote only inside attribute values, since those are
    * written between double quotes. For example, a"<b gives a"&lt;b as text and a&quot;&lt;b in an
    * attribute.
    */
   private static String escape(String s, boolean inAttribute)
   {
      StringBuilder out = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '<')
            out.append("&lt;");
         else if (c == '>')
            out.append("&gt;");
         else if (c == '&')
            out.append("&amp;");
         else if (c == '"' && inAttribute)
            out.append("&quot;");
         else
            out.append(c);
      }
      return out.toString();
   }
}
