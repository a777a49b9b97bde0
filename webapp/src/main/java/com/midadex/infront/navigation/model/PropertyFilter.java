/*
 * A filter that matches records whose named property equals a value. The two-argument constructor
 * goes through the setters, so both parts are rejected when null. Equality and the hash code use
 * both name and value.
 */
package com.midadex.infront.navigation.model;

import com.midadex.infront.navigation.util.EqualsUtil;

/**
 * A filter on a property's value: EQL <code>name="value"</code>.
 */
public class PropertyFilter extends Filter {

    private String name;
    private String value;

    /**
     * The only way to leave the fields null, because the setters refuse null.
     */
    public PropertyFilter() {
    }

    public PropertyFilter(String name, String value) {
        setName(name);
        setValue(value);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        verifyNotNull("name", name);
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        verifyNotNull("value", value);
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof PropertyFilter) {
            PropertyFilter that = (PropertyFilter) other;
            return EqualsUtil.equals(name, that.name) && EqualsUtil.equals(value, that.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Swapped pairs do not collide: a name hash of 1 and a value hash of 2 give 39, while 2
        // and 1 give 75.
        return 37 * EqualsUtil.hashCode(name) + EqualsUtil.hashCode(value);
    }

    @Override
    public PropertyFilter clone() {
        // The copy from Filter.clone is shallow, but both fields are immutable Strings, so it
        // shares no mutable state.
        return (PropertyFilter) super.clone();
    }
}
