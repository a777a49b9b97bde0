package com.midadex.infront.content.support;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.content.ContentException;
import com.midadex.infront.event.Event;
import com.midadex.infront.perf.PerfUtil;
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
 * NOTE: this is an unsupported/private API, use at your own risk
 * (don't use this class directly).
 */
public class XmlContentItem extends LinkedHashMap<String, Object> implements ContentItem {
    
    /**
     * The property name where the type of the object is stored.
     */
    private static final String TYPE_PROPERTY_NAME = "@type";

    private static final String WORKSPACE_ROOT = "/workspaces";

    /**
     * The ID of this ContentItem.
     */
    private final String id;

    /**
     * The namespace for XML content.
     */
    private static final String CONTENT_SCHEMA_NAMESPACE = "http://midadex.com/schema/content/2008";

    /**
     * The tag denoting a Template ID.
     */
    private static final String TEMPLATE_ID_TAG = "TemplateId";

    /**
     * The tag denoting a content item's name.
     */
    private static final String NAME_TAG = "Name";

    /**
     * The tag denoting a property.
     */
    private static final String PROPERTY_TAG = "Property";

    /**
     * The tag denoting a String.
     */
    private static final String STRING_TAG = "String";

    /**
     * The tag denoting a Boolean.
     */
    private static final String BOOLEAN_TAG = "Boolean";

    /**
     * The tag denoting a ContentItem.
     */
    private static final String CONTENT_ITEM_TAG = "ContentItem";

    /**
     * The tag denoting a ContentItemList.
     */
    private static final String CONTENT_ITEM_LIST_TAG = "ContentItemList";

    /**
     * The attribute denoting the property name.
     */
    private static final String PROPERTY_NAME_ATTRIBUTE = "name";

    /**
     * The property name for content items.
     */
    private static final String NAME_PARAMETER = "name";

    /**
     * Event name for parsing.
     */
    private static final String EVENT_PARSE = "Parse";


    public String getId() {
        return this.id;
    }

    /**
     * Parse content from a reader
     *
     * @param reader content to be parsed
     * @param id ID for the created ContentItem
     */
    public static ContentItem parseContentText(final Reader reader,
                                               final String id)
	    throws ContentException {

        try {
            return parseContentDocument(new XmlParser().parse(reader),
                                        id);
        } catch (IOException e) {
	    throw new ContentException(e);
        } catch (SAXException e) {
	    throw new ContentException(e);
        }

    }

    /**
     * Parse content from a string
     *
     * @param text content to be parsed
     * @param id ID for the created ContentItem
     */
    public static ContentItem parseContentText(final String text,
                                               final String id)
	    throws ContentException {

	try {
            return parseContentDocument(new XmlParser().parse(text),
                                        id);
	} catch (IOException e) {
	    throw new ContentException(e);
	} catch (SAXException e) {
	    throw new ContentException(e);
	}
    }


    /**
     * Parse content from a Document
     *
     * @param document content to be parsed
     * @param id ID for the created ContentItem
     */
    public static ContentItem parseContentDocument(final Document document,
            final String id)
            throws ContentException {

        // Top-level items use the id as both the item id and the resource path, with no inner
        // path.
        return new XmlContentItem(document.getDocumentElement(), id, id, null);
    }


    @Override
    public boolean equals(final Object other) {
        if (other == null) {
            return false;
        }

        if (other == this) {
            return true;
        }

        if (other instanceof XmlContentItem) {

            XmlContentItem otherContentItem = (XmlContentItem)other;

            // Items compare equal only when both ids are non-null and match; nested items have
            // null ids and so equal only themselves. hashCode follows the same rule.
            return otherContentItem.getId() != null
                    && this.id != null
                    && otherContentItem.getId().equals(id);
        }

        return false;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    /**
     * Constructor for the XmlContentItem.
     *
     * @param pElement The elements for the content.
     * @param id The content item id.
     */
    public XmlContentItem(final Element pElement, final String id,
            final String resourcePath, final String innerPath)
            throws ContentException {

        // Set before parsing so the id is in place even if the parse throws.
        this.id = id;

        final Event event = PerfUtil.start(getClass(), EVENT_PARSE);
        try {

            // Fills this map with the parsed properties; the parser writes into the enclosing
            // instance.
            new ContentParser(pElement).parse(resourcePath, innerPath);
            // Only reached when parsing returns normally; any exception leaves the event to be
            // marked failed below.
            event.succeed();

        } finally {
            // Marks the event as failed if succeed() was not reached
            event.failIfNotCompleted();
        }

    }

    /**
     * {@inheritDoc}
     */
    public String getType() {
        return (String) get(TYPE_PROPERTY_NAME);
    }

    /**
     * A class to parse the markup in to a Map of properties.
     */
    private class ContentParser {

        /**
         * The element to process.
         */
        private Element sourceElement;

        /**
         * Constructor for the ContentParser.
         *
         * @param sourceElement The XML element.
         * @throws ContentException If the element is not valid.
         */
        public ContentParser(final Element sourceElement)
                throws ContentException {

            this.sourceElement = sourceElement;

            final String localName = sourceElement.getLocalName();
            // Throws NullPointerException if the element was built without namespace support,
            // since getLocalName is then null.
            if (!localName.equals(CONTENT_ITEM_TAG)) {
                throw new ContentException("Unexpected XML element: expected "
                                                   + CONTENT_ITEM_TAG + ", found " + localName);
            }
        }

        /**
         * Parses the property of the content.
         *
         * @throws ContentException If the content could not be parsed.
         */
        public void parse(final String resourcePath,
                final String innerPath)
                throws ContentException {

            // Loop over child nodes.
            final NodeList children = sourceElement.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {

                // Process each child node.
                final Node node = children.item(i);
                // Text is trimmed for Name and TemplateId, unlike String property values, which
                // keep their whitespace.
                final String nodeText = node.getTextContent() != null ? node.getTextContent().trim() : null;
                switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:

                    if (TEMPLATE_ID_TAG.equals(node.getLocalName())) {
                        // The template id is stored as the item's type under "@type".
                        put(TYPE_PROPERTY_NAME, nodeText);
                    } else if (NAME_TAG.equals(node.getLocalName())) {

                        // The audit info is attached only when a Name element exists; items
                        // without one get none from this path.
                        createAuditInfoMap(XmlContentItem.this, resourcePath, innerPath);
                        put(NAME_PARAMETER, nodeText);

                    }
                    else if (PROPERTY_TAG.equals(node.getLocalName())) {

                        final Element element = (Element) node;
                        final List<Element> valueElements =
                            XmlUtils.childElements(element);

                        switch (valueElements.size()) {

                        case 0:
                            // A Property must hold exactly one value element; zero or several are
                            // rejected.
                            throw new ContentException("found Property "
                                                       + "element with no children.");
                        case 1:
                            final String pName = element
                                .getAttribute(PROPERTY_NAME_ATTRIBUTE);

                            final Object pValue =
                                parsePropertyValue
                                (valueElements.get(0),
                                 resourcePath,
                                 innerPath == null ? pName : innerPath
                                 + "/" + pName);
                            // A repeated property name replaces the earlier value.
                            put(pName, pValue);
                            break;
                        default:
                            throw new ContentException("found Property "
                              + "element with multiple children.");
                        }

                    }
                // No break above: the element branch falls through into this case, which then
                // breaks.
                case Node.ATTRIBUTE_NODE:
                    break;
                case Node.CDATA_SECTION_NODE:
                    break;
                case Node.COMMENT_NODE:
                    break;
                case Node.DOCUMENT_FRAGMENT_NODE:
                    break;
                case Node.DOCUMENT_NODE:
                    break;
                case Node.DOCUMENT_TYPE_NODE:
                    break;
                case Node.ENTITY_NODE:
                    break;
                case Node.ENTITY_REFERENCE_NODE:
                    break;
                case Node.NOTATION_NODE:
                    break;
                case Node.PROCESSING_INSTRUCTION_NODE:
                    break;
                case Node.TEXT_NODE:
                    break;
                default:
                    break;
                }

            }
        }


        /**
         * Parses the property value text, inspecting the namespace to
         * determine how to convert it.
         *
         * @param element The element.
         * @return The parsed value of the property.
         * @throws ContentException If the conversion could not occur.
         */
        private Object parsePropertyValue(final Element element,
                final String resourcePath,
                final String innerPath)
                throws ContentException {
            final String namespace = element.getNamespaceURI();
            final String localName = element.getLocalName();

            // Values in this namespace go through the DOM deserializer; classes that cannot be
            // instantiated are ignored instead of failing the parse.
            if("http://midadex.com/schema/xavia/2010".equals(namespace)) {
                try {
                    DomDeserializer des = new DomDeserializer(element);
                    des.setIgnoreClassInstantiationError(true);
                    return des.deserialize();
                }
                catch(IOException e) {
                    throw new ContentException(e);
                }
            }
            else if (CONTENT_SCHEMA_NAMESPACE.equals(namespace)) {
                if (localName.equals(STRING_TAG)) {
                    // return the text content unmodified.
                    return element.getTextContent();

                } else if (localName.equals(BOOLEAN_TAG)) {

                    // Any text other than "true" (ignoring case) becomes false.
                    return Boolean.valueOf(element.getTextContent());

                } else if(localName.equals(CONTENT_ITEM_TAG)) {

                    // Nested content items get no ID of their own
                    ContentItem contentItem = new XmlContentItem(element, null, resourcePath, innerPath);
                    // Audit info is also set when the nested item's Name is parsed; this call
                    // replaces it with an equivalent one.
                    createAuditInfoMap(contentItem, resourcePath, innerPath);
                    return contentItem;
                } else if(localName.equals(CONTENT_ITEM_LIST_TAG)) {
                    return parseContentItemList(element, resourcePath, innerPath);
                }
            }
            // Elements of unknown namespace or tag are stored as the raw DOM element.
            return element;

        }

        /**
         * Parse the content item list elements into a list of content items.
         *
         * @param element The ContentItemList element
         * @param resourcePath The repository path for the content that contains the ContentItemList element
         * @param innerPath The XML element path within the content item
         * @return A list of Content Items
         * @throws ContentException Thrown if the content could not be parsed.
         */
        private List<ContentItem> parseContentItemList(final Element element,
                final String resourcePath,
                final String innerPath) throws ContentException{

            final List<ContentItem> list = new ArrayList<ContentItem>();
            final NodeList children = element.getChildNodes();

            // Counts only element children, so whitespace text nodes do not shift the indexes.
            int counter = 0;
            for (int i = 0; i < children.getLength(); i++) {

                final Node node = children.item(i);

                switch (node.getNodeType()) {

                case Node.ELEMENT_NODE:
                    // With a null inner path the index is not appended and the counter does not
                    // advance, e.g. "p" gives "p[0]", "p[1]".
                    final String completeInnerPath = innerPath == null ? innerPath

                            : innerPath+"["+ (counter++) + "]";
                    ContentItem contentItem = new XmlContentItem((Element)node, null, resourcePath, completeInnerPath);

                    createAuditInfoMap(contentItem, resourcePath, completeInnerPath);

                    list.add(contentItem);
                    break;

                }
            }
            return list;
        }

    }

    /**
     * Creates the audit info map for the specified content item
     * with the given resource path and inner path.
     * @param contentItem the content item whose user data map will be populated
     *                    with the map <code>AuditInfo.MIDADEX_AUDIT_INFO_KEY</code>.
     * @param resourcePath the resource path associated with the content item.
     * @param innerPath the inner path associated with the content item.
     */
    private void createAuditInfoMap(final ContentItem contentItem, final String resourcePath,
                                    final String innerPath){
        //Create the audit info and populate with data
        AuditInfo auditInfo = new AuditInfo();

        String path = resourcePath;
        // A path such as "/workspaces/ws1/a/b" yields workspace id "ws1" and resource path "/a/b".
        if(path != null && path.startsWith(WORKSPACE_ROOT)) {
            path = path.substring(WORKSPACE_ROOT.length());
            // Requires a slash after the workspace id; "/workspaces" or "/workspaces/ws1" with
            // nothing more throws StringIndexOutOfBoundsException.
            String workspaceId = path.substring(1, path.indexOf("/", 1));
            path = path.substring(workspaceId.length() + 1);
            auditInfo.setWorkspaceId(workspaceId);
        }

        auditInfo.setResourcePath(path);
        auditInfo.setInnerPath(innerPath);

        //Place on the item the audit info map
        contentItem.put(AuditInfo.MIDADEX_AUDIT_INFO_KEY, auditInfo);
    }
}
