package com.midadex.infront.util.xml;

/**
 * Constants used for serializing content items to XML and deserializing from XML.
 */
public interface XmlSchema {

    /**
     * Changing any value here changes the XML that serializing and deserializing both depend on.
     */
    String NAMESPACE = "http://xmlns.example/schema/xavia/2010";

    String ITEM_TAG = "Item";
    String PROPERTY_TAG = "Property";
    String LIST_TAG = "List";

    String STRING_TAG = "String";
    String INTEGER_TAG = "Integer";
    String DOUBLE_TAG = "Double";
    String LONG_TAG = "Long";
    String BOOLEAN_TAG = "Boolean";
}
