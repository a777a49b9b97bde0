/*
 * Walks a DOM element tree depth-first and replays it as handler calls inherited from
 * GenericDeserializer. Each element produces an open call chosen by its local name, then text
 * calls for its text children, then one close call. runDeserialization starts the walk at the root
 * element given to the constructor and wraps any DOMException in an unchecked exception.
 */
package com.midadex.infront.util.deserial;

import com.midadex.infront.util.express.Metaproperty;

import java.io.IOException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A deserializer that reads content items from a DOM element tree.
 */
public class DomDeserializer extends GenericDeserializer {
  private Element root;
  
  public  DomDeserializer(Element root) {
    this.root = root;
  }

  @Override
  protected void runDeserialization() throws IOException {
    try {
      traverse(root);
    } catch (DOMException ex) {
      throw new RuntimeException(ex);
    }
  }
  
  
  /**
   * Recursive step: each recognized element yields exactly one open call before its children and
   * one handleClose after them, so opens and closes stay balanced. An unrecognized name stops the
   * walk with an exception.
   */
  private void traverse(Element element) throws DOMException, IOException {
    String localName = element.getLocalName();
    if (localName.equals("Item")) {
      handleItemOpen();
      // process metaproperties
      for (Metaproperty meta : Metaproperty.values()) {
        String attrValue = element.getAttribute(meta.getName());
        // getAttribute yields an empty string for an absent attribute, so both absent and empty
        // attributes are skipped here.
        if (attrValue.length() > 0) {
          handleMetaproperty(meta.getName(), attrValue);
        }
      }
    } else if (localName.equals("Property")) {
      handlePropertyOpen(element.getAttribute("name"));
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

    NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      org.w3c.dom.Node child = children.item(i);
      switch (child.getNodeType()) {
      case org.w3c.dom.Node.ELEMENT_NODE:
        traverse((Element) child);
        break;
      case org.w3c.dom.Node.TEXT_NODE:
        handleText(child.getNodeValue());
        break;
      // Other node types, such as comments, are ignored.
      default:
        break;
      }
    }
    handleClose();
  }

  
}
