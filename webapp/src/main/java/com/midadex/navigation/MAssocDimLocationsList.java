/*
 * Holds AssocDimLocations entries in list order and keeps two lookup maps, one keyed by the id and
 * one by the name of each entry's dimension root, so an entry can be found without a scan. set,
 * add and remove change the list and both maps together, so every change must go through them to
 * keep the lookups in step. mutableCopy builds a new list of mutable copies of a source list's
 * entries.
 */
package com.midadex.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This version of AssocDimLocationsList is for objects created and owned by
 * agents in the navigation engine.
 * 
 */
public class MAssocDimLocationsList extends AssocDimLocationsList {

    /**
     * Create a mutable copy of the given AssocDimLocationsList. If the given
     * AssocDimLocationsList is null, this method returns null.
     */
    public static MAssocDimLocationsList mutableCopy(
        AssocDimLocationsList pAssocDimLocationsList) {
        if (pAssocDimLocationsList == null)
            return null;

        MAssocDimLocationsList l = new MAssocDimLocationsList();
        // Each entry is copied through MAssocDimLocations.mutableCopy, so the new list shares no
        // entry objects with the source, and add fills its maps as it goes.
        for (int i = 0; i < pAssocDimLocationsList.size(); i++) {
            AssocDimLocations m = (AssocDimLocations) pAssocDimLocationsList.get(i);
            l.add(MAssocDimLocations.mutableCopy(m));
        }
        return l;

    }

    private List<AssocDimLocations> backingArray;

    /**
     * One entry per key: adding a second entry whose root has the same id points the lookup at the
     * newer entry, though both stay in the list.
     */
    private Map<Long, AssocDimLocations> idTable;

    private Map<String, AssocDimLocations> nameTable;


    public MAssocDimLocationsList() {
        super();
        backingArray = new ArrayList<AssocDimLocations>();
        idTable = new HashMap<Long, AssocDimLocations>();
        nameTable = new HashMap<String, AssocDimLocations>();
    }

    public MAssocDimLocationsList(Collection<AssocDimLocations> c) {
        this();
        addAll(c);
    }

    void append(Dimension n) {
        add(n);
    }

    void append(AssocDimLocations c) {
        add(c);
    }

    /**
     * Returns null when no entry's root has this id; the long is boxed to match the map's Long
     * keys.
     */
    public AssocDimLocations getAssocDimLocations(long dimensionId) {
        return idTable.get(new Long(dimensionId));
    }

    public AssocDimLocations getAssocDimLocations(String dimensionName) {
        return nameTable.get(dimensionName);
    }

    AssocDimLocations elementAt(int i) {
        return (AssocDimLocations) get(i);
    }

    public Object get(int index) {
        return backingArray.get(index);
    }

    public int size() {
        return backingArray.size();
    }

    public Object set(int index, Object o) {
        if (o instanceof AssocDimLocations) {
            AssocDimLocations c = (AssocDimLocations) o;
            // The replaced element's keys are removed before the new element is indexed.
            AssocDimLocations old = backingArray.get(index);
            idTable.remove(new Long(old.getDimRoot().getId()));
            nameTable.remove(old.getDimRoot().getName());
            idTable.put(new Long(c.getDimRoot().getId()), c);
            nameTable.put(c.getDimRoot().getName(), c);
            return backingArray.set(index, c);
        } else
            throw new IllegalArgumentException(
                "Only AssocDimLocations objects can be added to this list");
    }

    public void add(int index, Object o) {
        if (o instanceof AssocDimLocations) {
            AssocDimLocations c = (AssocDimLocations) o;
            // The list insert runs first, so an out-of-range index throws before any key is added;
            // here, in set and in remove, every element's getDimRoot() must be non-null.
            backingArray.add(index, c);
            idTable.put(new Long(c.getDimRoot().getId()), c);
            nameTable.put(c.getDimRoot().getName(), c);
        } else
            throw new IllegalArgumentException(
                "Only AssocDimLocations objects can be added to this list");
    }

    public Object remove(int index) {
        AssocDimLocations retval = backingArray.remove(index);
        if (retval != null) {
            idTable.remove(new Long(retval.getDimRoot().getId()));
            nameTable.remove(retval.getDimRoot().getName());
        }
        return retval;
    }
}
