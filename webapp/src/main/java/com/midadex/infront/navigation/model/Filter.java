package com.midadex.infront.navigation.model;

/**
 * Base of the navigation state's filters (search, range, geo, EQL, dimension, combinations).
 */
public abstract class Filter implements Cloneable {

    public Filter() {
    }

    /**
     * @throws IllegalArgumentException if the value is null
     */
    protected void verifyNotNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument '" + name + "' should not be null.");
        }
    }

    /**
     * This is a shallow copy. The CloneNotSupportedException branch never runs, because Filter
     * implements Cloneable.
     */
    @Override
    public Filter clone() {
        try {
            return (Filter) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
