/*
 * Keeps Supplement elements in a private ArrayList, with get, size, set, add and remove passing
 * through to it so entries can be replaced, inserted and dropped by index. mutableCopy returns
 * null for a null argument, and otherwise a new list holding MSupplement.mutableCopy of each
 * source element.
 */
package com.midadex.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Mutable implementation of the <code>SupplementList</code>.
 */
public class MSupplementList extends SupplementList {
    private List<Supplement> backingArray = new ArrayList<Supplement>();

    public MSupplementList() {
    }

    public MSupplementList(Collection<Supplement> c) {
        this();
        addAll(c);
    }

    /**
     * Converts the provided <code>SupplementList</code>
     * into a fully mutable clone.
     *
     * @param pSupplementList List to convert
     * @return The converted <code>MSupplementList</code>
     */
    public static MSupplementList mutableCopy(SupplementList pSupplementList) {
        // test if pSupplementList is null
        if (pSupplementList == null) {
            return null;
        }
        // make mutable
        MSupplementList list = new MSupplementList();
        Iterator i = pSupplementList.iterator();
        while (i.hasNext()) {
            // A source list with no elements yields an empty list rather than null; only a null
            // argument leads to null.
            list.add(MSupplement.mutableCopy( (Supplement)i.next() ));
        }
        return list;
    }

    // List interface via implementation list
    public Object get(int index) {
        return backingArray.get(index);
    }

    public int size() {
        return backingArray.size();
    }

    public Object set(int index, Object element) {
        // The type check runs before the backing list is touched, so a rejected element, null
        // included, leaves the list as it was.
        if (element instanceof Supplement) {
            return backingArray.set(index, (Supplement)element);
        } else {
            throw new IllegalArgumentException("Only Supplement objects can be added to this list");
        }
    }

    public void add(int index, Object element) {
        if (element instanceof Supplement) {
            backingArray.add(index, (Supplement)element);
        } else {
            throw new IllegalArgumentException("Only Supplement objects can be added to this list");
        }
    }

    public Object remove(int index) {
        // Returns the removed Supplement and moves each later element down one index.
        return backingArray.remove(index);
    }
}
