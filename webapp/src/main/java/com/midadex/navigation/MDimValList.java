/*
 * A list that accepts only DimVal objects, with helpers to append while skipping duplicate ids, to
 * insert at the front, and to drop the last value like a stack pop. set and add reject non-DimVal
 * values, null included, and mutableCopy fills a new list with mutable copies of a source list's
 * values.
 */
package com.midadex.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.List;

/**
 * This version of DimValList is for objects created and owned by agents in the
 * navigation engine.
 * 
 */
public class MDimValList extends DimValList {

    /**
     * Create a mutable copy of the given DimValList. If the given DimValList is
     * null, this method returns null.
     */
    public static MDimValList mutableCopy(DimValList pDimValList) {
        if (pDimValList == null)
            return null;

        MDimValList d = new MDimValList();
        for (int i = 0; i < pDimValList.size(); i++) {
            DimVal m = pDimValList.getDimValue(i);
            d.add(MDimVal.mutableCopy(m));
        }
        return d;
    }

    private List<DimVal> backingArray;

    public MDimValList() {
        super();
        backingArray = new ArrayList<DimVal>();
    }

    public MDimValList(Collection<DimVal> c) {
        this();
        addAll(c);
    }

    /**
     * The cast holds because add and set store only DimVal objects.
     */
    public DimVal getDimValue(int i)
    {
        return (DimVal) get(i);
    }

    /**
     * Linear scan comparing ids only: with ids 5 and 7 stored, appending a value with id 7 leaves
     * the list unchanged, while id 9 is added at the end.
     */
    void appendDeDup(DimVal c) {
        for (int i = 0; i < size(); i++) {
            DimVal d = (DimVal) get(i);
            if (d.getId() == c.getId()) {
                return;
            }
        }
        add(c);
    }

    void append(DimVal c)
    {
        add(c);
    }

    void prepend(DimVal c) {
        // Inserting at 0 shifts every existing value one place right.
        add(0, c);
    }

    void pop() throws EmptyStackException {
        // The check throws EmptyStackException on an empty list instead of letting remove(-1) fail
        // with an index error.
        if (size() < 1)
            throw new EmptyStackException();
        remove(size() - 1);
    }

    public Object get(int index) {
        return backingArray.get(index);
    }

    public int size() {
        return backingArray.size();
    }

    public Object set(int index, Object o) {
        if (o instanceof DimVal) {
            return backingArray.set(index, (DimVal) o);
        } else
            throw new IllegalArgumentException(
                "Only DimVal objects can be added to this list");
    }

    public void add(int index, Object o) {
        if (o instanceof DimVal) {
            backingArray.add(index, (DimVal) o);
        } else
            throw new IllegalArgumentException(
                "Only DimVal objects can be added to this list");
    }

    public Object remove(int index) {
        return backingArray.remove(index);
    }
}
