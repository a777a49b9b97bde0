package com.midadex.infront.assembler.servlet.admin.support;

import java.io.Writer;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes XML document using SAX2.
 */
public class SaxXmlSerializer {

  private final TransformerHandler handler;

  public SaxXmlSerializer(final Writer writer) {
    this.handler = createTransformerHandler(writer);
  }

  /**
   * Builds an identity transformer handler, so each SAX event reaching it is serialized unchanged
   * to the writer. A configuration failure is rethrown unchecked, so the constructor declares no
   * checked exception.
   */
  private static TransformerHandler createTransformerHandler(final Writer writer) {
    final SAXTransformerFactory tf =
        (SAXTransformerFactory) SAXTransformerFactory.newInstance();

    final Properties propertyValues = createDefaultOutputPropertyValues();
    TransformerHandler handler;
    try {
      handler = tf.newTransformerHandler();
    }
    catch (TransformerConfigurationException e) {
      throw new RuntimeException("Unable to create SAX transformer", e);
    }

    // Output properties must be set before any SAX event is sent; they decide the encoding label,
    // the declaration and the indentation of everything written.
    handler.getTransformer().setOutputProperties(propertyValues);

    final StreamResult result = new StreamResult(writer);

    // Every later call streams into this writer. The writer stays owned by the caller and is never
    // closed here.
    handler.setResult(result);
    return handler;
  }

  /**
   * Settings: UTF-8 is declared in the XML header, the declaration is always written, and the
   * output is indented. The encoding only names the charset in the header; the caller's writer
   * does the actual encoding.
   */
  public static Properties createDefaultOutputPropertyValues() {
    final Properties defaultValueProperties = new Properties();
    defaultValueProperties.setProperty(OutputKeys.ENCODING, "UTF-8");
    defaultValueProperties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
    defaultValueProperties.setProperty(OutputKeys.INDENT, "yes");
    return defaultValueProperties;
  }

  /**
   * Writes document start.
   * @throws org.xml.sax.SAXException if SAX error occurs while writing to output
   */
  public void startDocument() throws SAXException {
    handler.startDocument();
  }

  /**
   * Writes document end.
   * @throws SAXException if SAX error occurs while writing to output
   */
  public void endDocument() throws SAXException {
    handler.endDocument();
  }

  /**
   * Write XML start element to output buffer.
   * @param localName local name of element to be written
   * @param attributeNameValue pairs of attribute names and values to be written.
   * @throws SAXException if SAX error occurs while writing to output
   */
  public void startElement(final String localName, final String ... attributeNameValue)
      throws SAXException {
    final AttributesImpl atts = new AttributesImpl();
    // A null array only arises when null is passed explicitly; it is treated like no attributes.
    // Names sit at even indexes and values at odd ones, so ("a","1","b","2") yields a="1" b="2".
    if (attributeNameValue != null) {
      // An odd count such as ("a","1","b") is rejected before any output, so no element is
      // half-written.
      if (attributeNameValue.length % 2 != 0) {
        throw new IllegalArgumentException("Missing attribute name or value");
      }
      for (int i = 0; i < attributeNameValue.length; i += 2) {
        atts.addAttribute("", attributeNameValue[i], attributeNameValue[i], "String",
                          attributeNameValue[i + 1]);
      }
    }
    // No namespace is used; the local name also serves as the qualified name.
    handler.startElement("", localName, localName, atts);
  }

  /**
   * Write XML end element to output buffer.
   * @param localName local name of element to be written
   * @throws SAXException if SAX error occurs while writing to output
   */
  public void endElement(final String localName) throws SAXException {
    handler.endElement(null, localName, localName);
  }

  /**
   * Write XML element with element value to output buffer.
   * @param localName local name of element to be written
   * @param value element's value
   * @throws SAXException if SAX error occurs while writing to output
   */
  public void writeElement(final String localName, final long value)
      throws SAXException {
    writeElement(localName, String.valueOf(value));
  }

  /**
   * Write XML element with element value to output buffer.
   * @param localName local name of element to be written
   * @param value element's value
   * @throws SAXException if SAX error occurs while writing to output
   */
  public void writeElement(final String localName, final String value)
      throws SAXException {
    // Null attributes and a null namespace are passed straight to the handler here, unlike
    // startElement. A null value fails at toCharArray after the start tag has already been sent.
    handler.startElement(null, localName, localName, null);
    final char[] chars = value.toCharArray();
    handler.characters(chars, 0, chars.length);
    handler.endElement(null, localName, localName);
  }

  /**
   * Write XML element with attributes.
   * @param localName local name of element to be written
   * @param attributeNameValues pairs of attribute names and values to be written.
   * @throws SAXException if SAX error occurs while writing to output
   */
  public void writeElement(final String localName, final String ... attributeNameValues)
      throws SAXException {
    startElement(localName, attributeNameValues);
    // Closes the element straight away, giving an element with attributes and no content.
    handler.endElement(null, localName, localName);
  }

  /**
   * Writes an xml-stylesheet processing instruction referencing an XSL stylesheet.
   * @param styleSheetName location of the stylesheet
   * @throws SAXException if SAX error occurs while writing to output
   */
  public void referenceStyleSheet(final String styleSheetName) throws SAXException {
    // The name is inserted without escaping, so it must already be valid inside a quoted
    // pseudo-attribute.
    final String data = "href=\"" + styleSheetName + "\"  type=\"text/xsl\"";
    handler.processingInstruction("xml-stylesheet", data);
  }
}
