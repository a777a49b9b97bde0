package com.midadex.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This version of AggrERecList is for objects created and owned by agents in
 * the navigation engine.
 * 
 * 
 */
public class MAggrERecList extends AggrERecList {


    /**
     * Create a MAggrERecList that is a mutable copy of the given 
     * AggrERecList.
     * If the given AggrERecList is null, this method returns null.
     */
    public static MAggrERecList mutableCopy(AggrERecList pAggrERecList) {
        if (pAggrERecList == null)
            return null;

        // Each element is deep-copied through MAggrERec.mutableCopy, so a null element stays null
        // in the copy.
        MAggrERecList l = new MAggrERecList();
        for (Iterator i = pAggrERecList.iterator(); i.hasNext();) {
            AggrERec f = (AggrERec) i.next();
            l.add(MAggrERec.mutableCopy(f));
        }
        return l;

    }

    private List<AggrERec> backingArray;

    public MAggrERecList() {
        super();
        backingArray = new ArrayList<AggrERec>();
    }

    public MAggrERecList(Collection<AggrERec> c) {
        this();
        addAll(c);
    }

    public Object get(int index) {
        return backingArray.get(index);
    }

    public int size() {
        return backingArray.size();
    }

    /**
     * Only AggrERec values are accepted; anything else, including null, raises
     * IllegalArgumentException and leaves the list unchanged.
     */
    public Object set(int index, Object o) {
        if (o instanceof AggrERec) {
            return backingArray.set(index, (AggrERec) o);
        } else
            throw new IllegalArgumentException(
                "Only AggrERec objects can be added to this list");
    }

    public void add(int index, Object o) {
        if (o instanceof AggrERec) {
            backingArray.add(index, (AggrERec) o);
        } else
            throw new IllegalArgumentException(
                "Only AggrERec objects can be added to this list");
    }

    /**
     * There is no type check here, so removal only relies on the index being within range.
     */
    public Object remove(int index) {
        return backingArray.remove(index);
    }
}
