/*
 * A list that accepts only DimLocation objects, stored in an ArrayList; set and add reject
 * anything else with IllegalArgumentException, null included, since instanceof is false for null.
 * mutableCopy walks a source list with its iterator and fills a new list with a mutable copy of
 * each location, so changing a copied location leaves the source untouched.
 */
package com.midadex.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This version of DimLocationList is for objects created and owned by agents in
 * the navigation engine.
 * 
 */
public class MDimLocationList extends DimLocationList {

    /**
     * Create a mutable copy of the given DimLocationList. If the given
     * DimLocationList is null, this method returns null.
     */
    public static MDimLocationList mutableCopy(DimLocationList pDimLocationList) {
        if (pDimLocationList == null)
            return null;

        MDimLocationList l = new MDimLocationList();

        // The raw Iterator returns Object, hence the cast to DimLocation for each element.
        for (Iterator i = pDimLocationList.iterator(); i.hasNext();) {
            DimLocation m = (DimLocation) i.next();
            l.add(MDimLocation.mutableCopy(m));
        }
        return l;
    }

    private List<DimLocation> backingArray;

    public MDimLocationList() {
        super();
        backingArray = new ArrayList<DimLocation>();
    }

    public MDimLocationList(Collection<DimLocation> c) {
        this();
        addAll(c);
    }

    public Object get(int index) {
        return backingArray.get(index);
    }

    public int size() {
        return backingArray.size();
    }

    public Object set(int index, Object o) {
        if (o instanceof DimLocation) {
            return backingArray.set(index, (DimLocation) o);
        } else
            throw new IllegalArgumentException(
                "Only DimLocation objects can be added to this list");
    }

    /**
     * Inserting at an index shifts later elements right; the index may equal size() to append, and
     * anything larger throws IndexOutOfBoundsException.
     */
    public void add(int index, Object o) {
        if (o instanceof DimLocation) {
            backingArray.add(index, (DimLocation) o);
        } else
            throw new IllegalArgumentException(
                "Only DimLocation objects can be added to this list");
    }

    public Object remove(int index) {
        return backingArray.remove(index);
    }
}
