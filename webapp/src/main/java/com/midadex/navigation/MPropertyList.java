package com.midadex.navigation;

import java.util.Collection;

/**
 * Mutable implementation of <code>PropertyList</code>.
 */
class MPropertyList extends PropertyList {
    /** Constructs an empty list. */
    MPropertyList() {
    }

    /**
     * Constructs a list containing the elements of the specified collection.
     *
     * @param c the collection whose elements are to be placed into this list.
     */
    MPropertyList(Collection c) {
        // The elements are handed to the superclass constructor; they are not type-checked here.
        super(c);
    }

    // overrides allowing modification
    public Object set(int index, Object element) {
        if (element instanceof Property) {
            // Only Property instances are accepted; null and any other type throw.
            return list.set(index, element);
        } else {
            throw new IllegalArgumentException("Only Property objects can be added to this list");
        }
    }

    public void add(int index, Object element) {
        if (element instanceof Property) {
            list.add(index, element);
        } else {
            throw new IllegalArgumentException("Only Property objects can be added to this list");
        }
    }

    public Object remove(int index) {
        return list.remove(index);
    }
}
