package com.midadex.infront.assembler;

import java.util.HashMap;

/**
 * An reference base implementation of the ContentItem interface.
 * This extends HashMap as it provides a natural way to store attributes and provide nesting of content items.
 *
 */
public class BasicContentItem
    extends HashMap<String, Object>
    implements ContentItem
{
    /** The name of the type property */
    private static final String TYPE_PROPERTY_NAME = "@type";

    /**
     * Creates a new instance.
     */
    public BasicContentItem()
    {
    }

    /**
     * Creates a new instance with the specified type.
     *
     * @param pType the type of the new instance
     */
    public BasicContentItem(final String pType)
    {
        // we already have logic to ensure the type attribute is correct so utilize that
        setType(pType);
    }

    /**
     * Creates a new instance with the contents of the provided content item
     *
     * @param pContentItem the content item to initialize this instance with
     */
    public BasicContentItem(final ContentItem pContentItem)
    {
        // Copies the entries of the given item into this map.
        super(pContentItem);
    }

    /** {@inheritDoc}*/
    public String getType()
    {
        return (String)get(TYPE_PROPERTY_NAME);
    }

    /**
     * Sets the type of this cartridge.
     *
     * @param type the type of this cartridge
     */
    protected void setType(final String type)
    {
        put(TYPE_PROPERTY_NAME, type);
    }

    /** {@inheritDoc}*/
    @SuppressWarnings("unchecked")
    public <T> T getTypedProperty(final String pKey)
    {
        return (T)get(pKey);
    }

    /** {@inheritDoc}*/
    public int getIntProperty(final String pKey, final int pDefaultValue) {
        final Object value = get(pKey);
        if (value != null) {
            // Accepts an Integer or a numeric String; any other type throws ClassCastException,
            // and an unparsable string throws NumberFormatException.
            return (value instanceof Integer) ? (Integer) value : Integer.parseInt((String) value);
        }
        return pDefaultValue;
    }

    /** {@inheritDoc}*/
    public long getLongProperty(final String pKey, final long pDefaultValue) {
        final Object value = get(pKey);
        if (value != null) {
            // Same rule as the int variant; an Integer value is not widened and throws
            // ClassCastException.
            return (value instanceof Long) ? (Long) value : Long.parseLong((String) value);
        }
		return pDefaultValue;
	}

    /** {@inheritDoc}*/
    public boolean getBooleanProperty(final String pKey, final boolean pDefaultValue) {
        final Object value = get(pKey);
        if (value != null) {
            // Strings other than "true", ignoring case, parse to false rather than failing.
            return (value instanceof Boolean) ? (Boolean) value : Boolean.parseBoolean((String) value);
		}
		return pDefaultValue;
	}
}
