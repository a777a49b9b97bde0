package com.midadex.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Mutable implementation of the <code>ERecList</code>.
 */
public class MERecList extends ERecList {
    /**
     * Holds the elements; get, size, set, add and remove all work on this list.
     */
    private List<ERec> backingArray = new ArrayList<ERec>();

    public MERecList() {
    }

    /**
     * Elements pass through add, so anything that is not an ERec throws IllegalArgumentException.
     */
    public MERecList(Collection<ERec> c) {
        this();
        addAll(c);
    }

    /**
     * Converts the provided <code>ERecList</code>
     * into a fully mutable clone.
     *
     * @param pERecList List to convert
     * @return The converted <code>MERecList</code>
     */
    public static MERecList mutableCopy(ERecList pERecList) {
        // test if pERecList is null
        if (pERecList == null) {
            return null;
        }
        // make mutable
        MERecList list = new MERecList();
        Iterator i = pERecList.iterator();
        while (i.hasNext()) {
            // Each record is copied with MERec.mutableCopy; a null element in the source becomes a
            // null element here.
            list.add(MERec.mutableCopy( (ERec)i.next() ));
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
        // The instanceof check rejects null as well as other types.
        if (element instanceof ERec) {
            return backingArray.set(index, (ERec)element);
        } else {
            throw new IllegalArgumentException("Only ERec objects can be added to this list");
        }
    }

    public void add(int index, Object element) {
        if (element instanceof ERec) {
            backingArray.add(index, (ERec)element);
        } else {
            throw new IllegalArgumentException("Only ERec objects can be added to this list");
        }
    }

    public Object remove(int index) {
        return backingArray.remove(index);
    }
}
