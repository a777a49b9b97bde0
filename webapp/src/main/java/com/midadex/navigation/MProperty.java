package com.midadex.navigation;

/**
 * Mutable implementation of the <code>Property</code>.
 */
public class MProperty extends Property {
    // Storage for overridden properties
    private Object value;
    //***************** Constructors *************************
    public MProperty() {
    }

    /**
     * Converts the provided <code>Property</code>
     * into a fully mutable clone.
     *
     * @param pProperty <code>Property</code> to convert
     * @return The converted <code>MProperty</code>
     */
    public static MProperty mutableCopy(Property pProperty) {
        // test if pProperty is null
        if (pProperty == null) {
            return null;
        }
        // make mutable
        return new MProperty(pProperty);
    }

    private MProperty(Property pProperty) {
        // Both the key and the value are copied as references; the value goes through
        // setValue(Object) so non-String values are kept.
        setKey( (String)pProperty.getKey() );
        setValue( pProperty.getValue() );
    }

    /**
     * @param key The key for the resulting <code>Property</code>. It can
     *            later be modified through
     *            calls to <code>setKey()</code>.
     * @param value The value of the resulting <code>Property</code>. It can
     *              later be modified through
     *              calls to <code>setValue()</code>.
     */
    public MProperty(String key, String value) {
        setKey(key);
        setValue(value);
    }

    /**
     * @param key The key for the resulting <code>Property</code>. It can
     *            later be modified through
     *            calls to <code>setKey()</code>.
     * @param value The value of the resulting <code>Property</code>. It can
     *              later be modified through
     *              calls to <code>setValue()</code>.
     */
    public MProperty(String key, Object value) {
        // Going through setValue(Object) routes a String to the superclass and keeps any other
        // value in the local field.
        setKey(key);
        setValue(value);
    }

    //******************* METHOD WRAPPERS FOR MUTABLE METHODS *********

    /**
     * Call the super-class set key.
     *
     * @param k The new key to use.
     */
    public void setKey(String k) {
        super.setKey(k);
    }

    /**
     * Call the super-class set value.
     *
     * @param v The new value to use.
     */
    public void setValue(String v) {
        super.setValue(v);
    }

    /**
     * Sets a new value on this property. String values are passed to the
     * super-class, any other object is stored here.
     *
     * @param value The new value.
     * @return The previous value.
     */
    public Object setValue(Object value) {
        // The previous value is read before any change, so it may be the local non-String value or
        // the superclass value.
        Object oldValue = getValue();
        if (value instanceof String) {
            this.value = null;
            setValue((String)value);
        } else {
            // The superclass value is left unchanged, so a value later reset to null makes
            // getValue fall back to the earlier String.
            this.value = value;
        }
        return oldValue;
    }

    /**
     * Gets this property's value, preferring a stored non-String value over
     * the super-class value.
     *
     * @return The value for this property.
     */
    public Object getValue() {
        // A non-null local value always wins; a String set through setValue(String) is hidden
        // while a non-String value is held here.
        if (value != null) {
            return value;
        }
        return super.getValue();
    }
}
