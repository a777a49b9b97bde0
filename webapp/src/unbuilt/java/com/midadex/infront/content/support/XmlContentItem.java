package com.midadex.infront.content.support;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.assembler.perf.AssemblerPerfUtils;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.util.deserial.DomDeserializer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Intermediate content representation.
 *
 */
@SuppressWarnings("serial")
public class XmlContentItem extends LinkedHashMap<String, Object> implements ContentItem {

  /** Name of the key used to access the ContentItem's type by the ContentItem. */
  private static final String TYPE_PROPERTY_NAME = "@type";

  /** Id of this item. */
  private final String id;

  /** Returns the id of this item. */
  public String getId() {
    return this.id;
  }

  /**
   * Parses the given reader as an XmlContentItem.
   *
   * @param aReader reader supplying the text to parse.
   * @param aId id of the given content, or {@code null}.
   *
   * @return new XmlContentItem representing the results of parsing the given text.
   *
   * @throws ContentException if an error occurred during processing.
   */
  public static ContentItem parseContentText(Reader aReader, String aId)
      throws ContentException {
    try {
      final Document xmlDoc = new XmlParser().parse(aReader);
      return parseContentDocument(xmlDoc, aId);
    }

    catch (final IOException e) {
      throw new ContentException(e);
    }

    catch (final SAXException e) {
      throw new ContentException(e);
    }
  }

  /**
   * Parses the given text as an XmlContentItem.
   *
   * @param aText text to parse.
   * @param aId id of the given content, or {@code null}.
   *
   * @return new XmlContentItem representing the results of parsing the given text.
   *
   * @throws ContentException if an error occurred during processing.
   */
  public static ContentItem parseContentText(String aText, String aId)
      throws ContentException {
    try {
      final Document xmlDoc = new XmlParser().parse(aText);
      return parseContentDocument(xmlDoc, aId);
    }

    catch (final IOException e) {
      throw new ContentException(e);
    }

    catch (final SAXException e) {
      throw new ContentException(e);
    }
  }

  /**
   * Parses the given document as an XmlContentItem.
   *
   * @param aDocument document to parse.
   * @param aId id of the given content, or {@code null}.
   *
   * @return new XmlContentItem representing the results of parsing the given document.
   *
   * @throws ContentException if an error occurred during processing.
   */
  public static ContentItem parseContentDocument(Document aDocument, String aId)
      throws ContentException {
    return new XmlContentItem(aDocument.getDocumentElement(), aId);
  }

  /**{@inheritDoc}  */
  @Override
  public boolean equals(Object other) {

    // Two items are equal only if they are the same object or share a non-null id; items with null
    // ids are equal only to themselves. hashCode is still the map's and can differ between items
    // this method calls equal.
    if (other == null) {
      return false;
    }

    if (other == this) {
      return true;
    }

    if (other instanceof XmlContentItem) {
      XmlContentItem otherContentItem = (XmlContentItem)other;
      if (otherContentItem.getId() != null && this.id != null) {
        if (otherContentItem.getId().equals(this.id)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Constructs an XmlContentItem based from the ContentItem XML tree.
   *
   * @param context The root element of the ContentItem tree
   * @param aId id of the content, or {@code null}
   *
   * @throws ContentException if an error occurred during parsing
   */
  public XmlContentItem(Element context, String aId)
      throws ContentException {
    // The id is set before parsing so that it is present even if parsing fails partway.
    this.id = aId;
    AssemblerPerfUtils.startEvent(this, EVENT_PARSE);
    try {
      ContentParser parser = new ContentParser(context);
      parser.parse();
    }
    finally {
      AssemblerPerfUtils.stopEvent(this, EVENT_PARSE);
    }
  }

  /**
   * Content template name.
   *
   * @return the content template name.
   */
  public String getType() {
    return (String) get(TYPE_PROPERTY_NAME);
  }

  /**
   * Provides processing for the ContentItem DOM tree.
   */
  private class ContentParser {
    /** The root element. */
    private Element sourceElement;

    /**
     * Constructs a ContentParser based on the specified DOM element.
     *
     * @param sourceElement a DOM element representing the content item
     * @throws ContentException if an error occurred during parsing
     */
    public ContentParser(Element sourceElement)
        throws ContentException {
      this.sourceElement = sourceElement;

      final String localName = sourceElement.getLocalName();
      // getLocalName is null only when the parser is not namespace aware; XmlParser turns
      // namespace awareness on, so the root must be a ContentItem element.
      if (!localName.equals(CONTENT_ITEM_TAG)) {
        throw new ContentException("Unexpected XML element: expected "
            + CONTENT_ITEM_TAG + ", found " + localName);
      }
    }

    /**
     * Parses the DOM tree.
     *
     * @throws ContentException if an error occurred during parsing
     */
    public void parse() throws ContentException {
      final NodeList children = sourceElement.getChildNodes();
      // Only element children are read; text, comments and unknown tags are skipped. A repeated
      // tag overwrites the earlier value.
      for (int i = 0; i < children.getLength(); i++) {
        final Node node = children.item(i);
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
          {
            if (TEMPLATE_ID_TAG.equals(node.getLocalName())) {
              XmlContentItem.this.put(TYPE_PROPERTY_NAME, node.getTextContent());
            }
            else if (NAME_TAG.equals(node.getLocalName())) {
              XmlContentItem.this.put(NAME_PARAMETER, node.getTextContent());
            }
            else if (PROPERTY_TAG.equals(node.getLocalName())) {
              // Property
              final Element element = (Element) node;
              final List<Element> valueElements = XmlUtils.childElements(element);
              // A Property must have exactly one value element; zero or more than one rejects the
              // whole item.
              switch (valueElements.size()) {
              case 0:
                throw new ContentException("found Property element with no children.");

              case 1:
                {
                  // A missing name attribute gives an empty string key, per DOM getAttribute.
                  final String pName = element.getAttribute(PROPERTY_NAME_ATTRIBUTE);
                  final Object pValue = parsePropertyValue(valueElements.get(0));
                  XmlContentItem.this.put(pName, pValue);
                  break;
                }

              default:
                throw new ContentException("found Property element with multiple children.");

              }
            }
            break;
          }
        }
      }
    }

    /**
     * Converts a simple property value from its XML representation to a Java object.
     *
     * @param element the element representing the property value
     * @return a Java object that implements the XML schema type, which includes
     *          (where x stands for xs: schema namespace):
     *               - x:string
     *
     * @throws ContentException if an error occurred while deserializing a value that is
     *    represented in Xavia XML format, or while parsing a nested content item
     */
    private Object parsePropertyValue(Element element) throws ContentException {

      final String namespace = element.getNamespaceURI();
      final String localName = element.getLocalName();

      if ("http://midadex.com/schema/xavia/2010".equals(namespace)) {
        try {
          final DomDeserializer des = new DomDeserializer(element);
          // Values whose class cannot be created do not fail the whole parse.
          des.setIgnoreClassInstantiationError(true);
          return des.deserialize();
        }

        catch (final IOException e) {
          throw new ContentException(e);
        }
      } else if (CONTENT_SCHEMA_NAMESPACE.equals(namespace)) {
        if (localName.equals(STRING_TAG)) {
          return element.getTextContent();
        } else if (localName.equals(BOOLEAN_TAG)) {
          // Any text other than "true" (in any case) gives false.
          return Boolean.valueOf(element.getTextContent());
        } else if (localName.equals(CONTENT_ITEM_TAG)) {
          return new XmlContentItem(element, null);
        } else if (localName.equals(CONTENT_ITEM_LIST_TAG)) {
          return parseContentItemList(element);
        }
      }
      // We were unable to parse the element.
      return element;
    }

    /**
     * Converts a ContentItemList to a List of ContentItems.
     *
     * @param element the element representing the ContentItemList
     * @return the List of ContentItems
     *
     * @throws ContentException if an error occurred during parsing
     */
    private List<ContentItem> parseContentItemList(Element element) throws ContentException {

      List<ContentItem> list = new ArrayList<>();

      final NodeList children = element.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        final Node node = children.item(i);
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
          {
            // Nested items and list entries get a null id, so each is equal only to itself.
            list.add(new XmlContentItem((Element) node, null));
          }
        }
      }
      return list;
    }
  }

  /** JAXP namespace name for the Content Item XML Schema. */
  private static final String CONTENT_SCHEMA_NAMESPACE = "http://midadex.com/schema/content/2008";

  // Tag names in the content XML.
  private static final String TEMPLATE_ID_TAG = "TemplateId";
  private static final String NAME_TAG = "Name";
  private static final String PROPERTY_TAG = "Property";
  private static final String STRING_TAG = "String";
  private static final String BOOLEAN_TAG = "Boolean";
  private static final String CONTENT_ITEM_TAG = "ContentItem";
  private static final String CONTENT_ITEM_LIST_TAG = "ContentItemList";

  private static final String PROPERTY_NAME_ATTRIBUTE = "name";

  /** Name of the key used to access the ContentItem's name by the ContentItem. */
  private static final String NAME_PARAMETER = "name";

  /** Event name to identify XmlContentItem parse perf measurements. */
  private static final String EVENT_PARSE = "Parse";

}
