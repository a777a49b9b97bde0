package com.midadex.infront.content.support;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Simple utility for parsing a standalone XML document.
 */
class XmlParser {
  /**
   * Constructs a new Parser.
   */
  public XmlParser() {
    this.mDocumentBuilderFactory = newDocumentBuilderFactory();
  }

  /**
   * Parses the given text with this instance's parser.
   *
   * @param aText text to parse
   * @return result of parsing the given text
   *
   * @throws IOException if an error occurs during parsing
   * @throws SAXException if an error occurs during parsing
   */
  public Document parse(String aText) throws IOException, SAXException {
    return parse(new StringReader(aText));
  }

  /**
   * Parses the given text with this instance's parser.
   *
   * @param aReader reader supplying the text to parse
   * @return result of parsing the given text
   *
   * @throws IOException is a parsing error occurs.
   * @throws SAXException is a parsing error occurs.
   */
  public Document parse(Reader aReader) throws IOException, SAXException {
      DocumentBuilder builder = null;
      try {
          // A new builder is created for each parse, because DocumentBuilder is not thread-safe.
          builder = mDocumentBuilderFactory.newDocumentBuilder();
          return builder.parse(new InputSource(aReader));
      } catch (ParserConfigurationException e) {
          throw new IOException(e.getMessage());
      }
  }

  private DocumentBuilderFactory newDocumentBuilderFactory() {
    final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    // Namespace awareness is required; without it getLocalName and getNamespaceURI return null,
    // and the tag and schema checks fail.
    documentBuilderFactory.setNamespaceAware(true);
    // Do not resolve external entities or load external DTDs.
    try {
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (ParserConfigurationException e) {
      // the parser does not support these features; keep its defaults
    }
    return documentBuilderFactory;
  }

  private DocumentBuilderFactory mDocumentBuilderFactory;
}
