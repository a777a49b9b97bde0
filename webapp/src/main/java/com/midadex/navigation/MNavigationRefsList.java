/*
 * Stores DimValList elements in a private ArrayList and sends the index-based get, size, set, add
 * and remove calls to it, so the list can be edited after it is built. mutableCopy makes a new
 * instance and fills it, in the source's iteration order, with a mutable copy of each element.
 */
package com.midadex.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Mutable implementation of the <code>NavigationRefsList</code>.
 */
public class MNavigationRefsList extends NavigationRefsList {
    private List<DimValList> backingArray = new ArrayList<DimValList>();

    public MNavigationRefsList() {
    }

    public MNavigationRefsList(Collection<Supplement> c) {
        this();
        addAll(c);
    }

    /**
     * Converts the provided <code>NavigationRefsList</code>
     * into a fully mutable clone.
     *
     * @param pNavigationRefsList List to convert
     * @return The converted <code>MNavigationRefsList</code>
     */
    public static MNavigationRefsList mutableCopy(NavigationRefsList pNavigationRefsList) {
        // test if pNavigationRefsList is null
        if (pNavigationRefsList == null) {
            return null;
        }
        // make mutable
        MNavigationRefsList list = new MNavigationRefsList();
        Iterator i = pNavigationRefsList.iterator();
        while (i.hasNext()) {
            // The new list holds what MDimValList.mutableCopy returns for each source element, in
            // the same order as the source iterator yields them.
            list.add(MDimValList.mutableCopy( (DimValList)i.next() ));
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
        // A null element fails the instanceof test, so set and add reject null with
        // IllegalArgumentException just as they reject any other type.
        if (element instanceof DimValList) {
            return backingArray.set(index, (DimValList)element);
        } else {
            throw new IllegalArgumentException("Only DimValList objects can be added to this list");
        }
    }

    public void add(int index, Object element) {
        if (element instanceof DimValList) {
            backingArray.add(index, (DimValList)element);
        } else {
            throw new IllegalArgumentException("Only DimValList objects can be added to this list");
        }
    }

    public Object remove(int index) {
        // ArrayList.remove shifts every later element down by one; an index outside 0 to size()-1
        // throws IndexOutOfBoundsException.
        return backingArray.remove(index);
    }
}
