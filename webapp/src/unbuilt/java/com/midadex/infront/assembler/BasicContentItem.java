package com.midadex.infront.assembler;

import java.util.HashMap;

/**
 * Basic concrete implementation of the {@link ContentItem} interface. It simply
 * extends {@link java.util.HashMap} adding the {@link ContentItem} methods related
 * to @type.
 */
public class BasicContentItem extends HashMap<String, Object> implements ContentItem {

    /**
     * The type property name.
     */
    private static final String TYPE_PROPERTY_NAME = "@type";
    
    /**
     * Creates a new, untyped, instance of this class.
     */
    public BasicContentItem() {        
    }
    
    /**
     * Creates a new instance of this class with a specific type.
     * @param pType
     */
    public BasicContentItem(final String pType) {
        // The type is stored as the ordinary map entry "@type", so clear() or remove("@type") also
        // drops it.
        this.setType(pType);
    }
    
    /**
     * Creates a new copy of the specified {@link ContentItem}
     * @param pContentItem the {@link ContentItem} to copy.
     */
    public BasicContentItem(ContentItem pContentItem) {
        // A shallow copy: nested maps and lists are shared with the source item.
        super(pContentItem);
    }
    
    /**
     * {@inheritDoc}
     */
    public String getType() {
        // Throws ClassCastException if "@type" was put as a value that is not a String.
        return (String)this.get(TYPE_PROPERTY_NAME);
    }
    
    /**
     * Sets the type property for this content item.
     * @param type the new type.
     */
    protected void setType(final String type) {
        this.put(TYPE_PROPERTY_NAME, type);
    }

    /**
     * Gets a property cast to the requested type.
     */
    public <T> T getTypedProperty(final String pKey) {
        // The cast is unchecked; a wrong T only fails with ClassCastException where the caller
        // uses the result.
        return (T)this.get(pKey);
    }
    
    /**
     * Gets a property as an int, parsing it if it is stored as a string.
     */
    public int getIntProperty(final String pKey, int pDefaultValue) {
        Object value = this.get(pKey);
        // Only Integer or String values are accepted; a Long fails the String cast, and "abc"
        // throws NumberFormatException. A missing key or null value yields the default.
        return value!=null? (value instanceof Integer? (Integer) value:Integer.parseInt((String)value)) : pDefaultValue;
    }
    
    /**
     * Gets a property as a long, parsing it if it is stored as a string.
     */
    public long getLongProperty(final String pKey, long pDefaultValue) {
        Object value = this.get(pKey);
        // An Integer value fails the String cast here, since only Long or String are handled.
        return value!=null? (value instanceof Long? (Long) value:Long.parseLong((String)value)) : pDefaultValue;
    }
    
    /**
     * Gets a property as a boolean, parsing it if it is stored as a string.
     */
    public boolean getBooleanProperty(final String pKey, boolean pDefaultValue) {
        Object value = this.get(pKey);
        // Any string other than "true" in any case, for example "yes", parses to false rather than
        // the default.
        return value!=null? (value instanceof Boolean? (Boolean) value:Boolean.parseBoolean((String)value)) : pDefaultValue;
    }
}
