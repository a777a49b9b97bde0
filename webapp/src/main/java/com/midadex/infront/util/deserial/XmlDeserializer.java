/*
 * Parses XML from a Reader with a namespace-aware SAX parser and forwards the parse events to the
 * handler methods inherited from GenericDeserializer. The constructor configures the factory once:
 * it turns off loading of external entities and external DTDs and sets whitespace trimming.
 * runDeserialization then builds a parser and feeds it the reader through the inner handler. Each
 * start tag maps to an open call by local name, each end tag to handleClose, and character data to
 * handleText. Checked parse and I/O exceptions raised inside the callbacks are rethrown as
 * unchecked exceptions.
 */
package com.midadex.infront.util.deserial;

import com.midadex.infront.util.express.Metaproperty;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A deserializer that interprets XML content.
 *
 */
public class XmlDeserializer extends GenericDeserializer {
  private Reader reader;
  private SAXParserFactory spf;

  /**
   * The one-argument form trims whitespace, the same as passing true.
   */
  public XmlDeserializer(Reader reader) {
    this(reader, true);
  }
  
  public XmlDeserializer(Reader reader, boolean shouldTrimWhiteSpace) {
    spf = SAXParserFactory.newInstance();
    this.reader = reader;
    spf.setNamespaceAware(true);
    // keep the parser from resolving external entities and DTDs
    disableFeature("http://xml.org/sax/features/external-general-entities");
    disableFeature("http://xml.org/sax/features/external-parameter-entities");
    disableFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd");
    setTrimWhitespace(shouldTrimWhiteSpace);
  }

  /**
   * The feature is set on the factory, so each parser later created from spf in runDeserialization
   * inherits the setting.
   */
  private void disableFeature(String feature) {
    try {
      spf.setFeature(feature, false);
    } catch (ParserConfigurationException ex) {
      // feature not supported by this parser; keep its default
    } catch (SAXException ex) {
      // feature not supported by this parser; keep its default
    }
  }
  
  @Override
  protected void runDeserialization() throws IOException {
    try {
      // A new parser is made for each run from the factory configured in the constructor.
      SAXParser parser = spf.newSAXParser();
      parser.parse(new InputSource(reader), new MySaxHandler());
    } catch (ParserConfigurationException ex) {
      throw new RuntimeException(ex);
    } catch (SAXException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * SAX callbacks here cannot throw IOException, so each one wraps I/O failures from the handler
   * methods in a RuntimeException.
   */
  private class MySaxHandler extends DefaultHandler {
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
      try {
        if (localName.equals("Item")) {
          handleItemOpen();
          // process metaproperties
          for (Metaproperty meta : Metaproperty.values()) {
            String attrValue = attributes.getValue(meta.getName());
            // getValue returns null only for an absent attribute, so an attribute that is present
            // with an empty value is still forwarded.
            if (attrValue != null) {
              handleMetaproperty(meta.getName(), attrValue);
            }
          }
        } else if (localName.equals("Property")) {
          handlePropertyOpen(attributes.getValue("name"));
        } else if (localName.equals("List")) {
          handleListOpen();
        } else if (localName.equals("String")) {
          handleStringOpen();
        } else if (localName.equals("Integer")) {
          handleIntegerOpen();
        } else if (localName.equals("Double")) {
          handleDoubleOpen();
        } else if (localName.equals("Long")) {
          handleLongOpen();
        } else if (localName.equals("Boolean")) {
          handleBooleanOpen();
        } else {
          throw new RuntimeException("unrecognized element: " + localName);
        }
      } catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
      try {
        handleClose();
      } catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    }

    @Override
    public void fatalError(SAXParseException e) {
      throw new RuntimeException(e);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
      try {
        // SAX may split one run of text into several calls, so handleText can receive a text run
        // in pieces.
        handleText(new String(ch, start, length));
      } catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    }
  }
}
