package com.midadex.infront.content.support;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for reading content XML.
 */
public class XmlUtils {

    private XmlUtils() {
    }

    /**
     * @return the child elements of the element, in document order.
     */
    public static List<Element> childElements(Element element) {
        List<Element> elements = new ArrayList<Element>();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Text, comment and whitespace nodes are skipped, so callers can count value elements
            // without tripping on indentation.
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) children.item(i));
            }
        }
        return elements;
    }
}
