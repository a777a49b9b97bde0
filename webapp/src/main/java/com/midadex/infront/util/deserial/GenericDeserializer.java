/*
 * Builds an object tree from a stream of open, text, primitive, metaproperty and close events that
 * a subclass fires from runDeserialization. Each open pushes a node onto a stack, and text,
 * primitives and metaproperties go to the top node. Each close pops a node and hands its value to
 * the node now on top, or stores it as the result once the stack is empty. Items become maps of
 * their non-null properties, or a bean of a class named by a class metaproperty, filled through
 * PropertyMapView. Lists collect non-null child values, and the scalar nodes parse their
 * accumulated text.
 */
package com.midadex.infront.util.deserial;

import com.midadex.infront.util.express.ExpressException;
import com.midadex.infront.util.express.Metaproperty;
import com.midadex.infront.util.express.PropertyMapView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 
 * An abstract class for acting as a deserializer of content items.
 *
 */
public abstract class GenericDeserializer {
  /** A class metaproperty may name only a class of this application's packages. */
  private static final String BEAN_PACKAGE_PREFIX = "com.midadex.";

  /**
   * Overwritten by handleClose each time the stack empties, so if several top-level elements
   * close, the last one becomes the result.
   */
  private Object result;
  /**
   * Non-null only while deserialize runs, so the handle methods may be called only from within
   * runDeserialization.
   */
  private Stack<Node> parseStack;

  private boolean ignoreClassInstantiationError;
  private boolean trimWhitespace;

  /**
   * 
   * @param ignoreClassInstantiationError if set to true, map types to a plain maps rather than throwing an error.
   */
  public void setIgnoreClassInstantiationError(boolean ignoreClassInstantiationError) {
    // Also covers a rejected or unloadable class metaproperty, which then leaves the item as a
    // plain map.
    this.ignoreClassInstantiationError = ignoreClassInstantiationError;
  }
  
  protected void setTrimWhitespace(boolean trimWhitespace) {
    this.trimWhitespace = trimWhitespace;
  }

  /**
   * The finally block clears the stack even when parsing throws, so the same instance can
   * deserialize again afterwards.
   */
  public Object deserialize() throws IOException {
    try {
      if (parseStack != null) {
        throw new IOException("Deserializer cannot handle concurrent deserializations.");
      }
      parseStack = new Stack<Node>();
      result = null;
      runDeserialization();
      return result;
    } finally {
      parseStack = null;
    }
  }
  
  protected abstract void runDeserialization() throws IOException;
  
  protected final void handleItemOpen() {
    parseStack.push(new ItemNode("Item"));
  }

  protected final void handleMetaproperty(String name, String value) throws IOException {
    parseStack.peek().handleMetaproperty(name, value);
  }

  protected final void handlePropertyOpen(String propertyName) {
    parseStack.push(new PropertyNode("Property", propertyName));
  }

  protected final void handleListOpen() {
    parseStack.push(new ListNode("List"));
  }

  protected final void handleStringOpen() {
    parseStack.push(new StringNode("String"));
  }

  protected final void handleIntegerOpen() {
    parseStack.push(new IntegerNode("Integer"));
  }

  protected final void handleDoubleOpen() {
    parseStack.push(new DoubleNode("Double"));
  }

  protected final void handleLongOpen() {
    parseStack.push(new LongNode("Long"));
  }

  protected final void handleBooleanOpen() {
    parseStack.push(new BooleanNode("Boolean"));
  }

  /**
   * For Item > Property "a" > String "x": closing String gives "x" to the property, closing
   * Property puts a="x" into the item's map, and closing Item empties the stack, so the map
   * becomes the result.
   */
  protected final void handleClose() throws IOException {
    Node node = parseStack.pop();
    if (parseStack.empty()) {
      result = node.getValue();
    } else {
      parseStack.peek().handleChild(node);
    }
  }

  /**
   * The exact class check keeps untrimmed text only for plain String nodes, because Integer,
   * Double, Long and Boolean nodes extend StringNode; their text is always trimmed, so " 42 "
   * still parses.
   */
  protected final void handleText(String text) throws IOException {
    if (parseStack.peek().getClass() == StringNode.class && !trimWhitespace) {
      parseStack.peek().handleText(text);
    } else {
      parseStack.peek().handleText(text.trim());
    }
  }
  
  protected final void handlePrimitive(Object value) throws IOException {
    parseStack.peek().handlePrimitive(value);
  }

  private abstract class Node {
    String localName;

    public Node(String localName) {
      this.localName = localName;
    }

    public void handleChild(Node child) throws IOException {
      throw new IOException(localName + " element may not contain children");
    }

    /**
     * Empty text is accepted so that whitespace between elements, which handleText trims to "",
     * does not fail.
     */
    public void handleText(String text) throws IOException {
      if (text.length() > 0) {
        throw new IOException(localName + " element may not contain text");
      }
    }

    public void handleMetaproperty(String name, String value) throws IOException {
      throw new IOException(localName + " element may not have metaproperties");
    }
    
    public void handlePrimitive(Object value) throws IOException {
      throw new IOException(localName + " element may not contain a primitive value");
      
    }

    public abstract Object getValue();
  }

  private class ItemNode extends Node {
    private Map<String,Object> map = new LinkedHashMap<String,Object>();
    private Class<?> beanClass;
    private boolean nullFlag;

    public ItemNode(String localName) {
      super(localName);
    }

    @Override
    public Object getValue() {
      // A true null metaproperty wins over any bean class.
      if (nullFlag) {
        return null;
      }
      if (beanClass != null) {
        try {
          Object bean = beanClass.newInstance();
          new PropertyMapView(bean).putAll(map);
          return bean;
        } catch (IllegalAccessException e) {
          if (!ignoreClassInstantiationError) {
            throw new ExpressException(e);
          }
        } catch (InstantiationException e) {
          if (!ignoreClassInstantiationError) {
            throw new ExpressException(e);
          }
        }
      }
      return map;
    }

    @Override
    public void handleChild(Node child) throws IOException {
      if (!(child instanceof PropertyNode)) {
        throw new IOException(localName + " element may contain only property elements");
      }
      PropertyNode propertyNode = (PropertyNode) child;
      // Null values are left out of the map, so a property that received no text, primitive or
      // child is absent rather than mapped to null.
      if (propertyNode.getValue() != null) {
        map.put(propertyNode.name, propertyNode.getValue());
      }
    }

    @Override
    public void handleMetaproperty(String name, String value) throws IOException {
      // A class name outside the prefix, or one that cannot be loaded, throws a RuntimeException
      // unless ignoreClassInstantiationError is set; in that case beanClass is left unchanged.
      // Metaproperty names other than class and null are ignored.
      if (Metaproperty.CLASS.getName().equals(name)) {
        try {
          if (!value.startsWith(BEAN_PACKAGE_PREFIX)) {
            throw new ClassNotFoundException("not a class of " + BEAN_PACKAGE_PREFIX + "*: " + value);
          }
          beanClass = Class.forName(value);
        } catch (Exception ex) {
          if (!ignoreClassInstantiationError) {
            throw new RuntimeException("invalid bean class: " + value, ex);
          }
        }
      } else if (Metaproperty.NULL.getName().equals(name)) {
        // Only the exact string "true" marks the item as null.
        nullFlag =  "true".equals(value);
      }
    }
  }

  private class PropertyNode extends Node {
    String name;
    private Object value;

    public PropertyNode(String localName, String propertyName) {
      super(localName);
      name = propertyName;
    }

    public PropertyNode(String localName, String name, Object value) {
      super(localName);
      this.name = name;
      this.value = value;
    }

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void handleText(String text) {
      // Any text event, even an empty one, turns a null value into "", so the property is kept.
      // Chunks "ab" and "cd" give "abcd", and text arriving after a primitive or child value is
      // appended to that value's toString.
      if (value == null) {
        value = "";
      }
      if (text.length() > 0) {
        value = value.toString() + text;
      }
    }
    
    @Override
    public void handlePrimitive(Object value) {
      this.value = value;
    }

    @Override
    public void handleChild(Node child) {
      // A later child replaces any earlier value; the last one wins.
      value = child.getValue();
    }
  }

  private class ListNode extends Node {
    List<Object> list = new ArrayList<Object>();

    public ListNode(String localName) {
      super(localName);
    }

    @Override
    public Object getValue() {
      return list;
    }
    
    @Override
    public void handlePrimitive(Object value) {
      // Null values are dropped, so positions in the resulting list shift when an element is null.
      if (value != null) {
        list.add(value);
      }
    }

    @Override
    public void handleChild(Node child) {
      handlePrimitive(child.getValue());
    }
  }

  private class StringNode extends Node {
    /**
     * Starts empty, so a String element with no text yields "" rather than null.
     */
    String accumText = "";

    public StringNode(String localName) {
      super(localName);
    }

    @Override
    public void handleText(String text) {
      accumText += text;
    }

    @Override
    public Object getValue() {
      return accumText;
    }
  }

  private class IntegerNode extends StringNode {
    public IntegerNode(String localName) {
      super(localName);
    }

    @Override
    public Object getValue() {
      // An empty or non-numeric text throws NumberFormatException when the element closes; it
      // escapes handleClose as an unchecked exception rather than an IOException.
      return Integer.valueOf(accumText);
    }
  }

  private class DoubleNode extends StringNode {
    public DoubleNode(String localName) {
      super(localName);
    }

    @Override
    public Object getValue() {
      return Double.valueOf(accumText);
    }
  }

  private class LongNode extends StringNode {
    public LongNode(String localName) {
      super(localName);
    }

    @Override
    public Object getValue() {
      return Long.valueOf(accumText);
    }
  }

  private class BooleanNode extends StringNode {
    public BooleanNode(String localName) {
      super(localName);
    }

    @Override
    public Object getValue() {
      // Boolean.valueOf ignores case for "true" and returns false for every other text, including
      // an empty one.
      return Boolean.valueOf(accumText);
    }
  }
}
