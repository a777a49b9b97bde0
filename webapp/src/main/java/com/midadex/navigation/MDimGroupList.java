/*
 * Holds DimGroup entries in list order with a map from group name to group, and numbers the
 * dimensions inside all groups. set and add index each group under its name as they store it,
 * remove drops that name, and mutableCopy fills a new list with mutable copies of a source list's
 * groups.
 */
package com.midadex.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This version of DimGroupList is for objects created and owned by agents in
 * the navigation engine.
 * 
 */
public class MDimGroupList extends DimGroupList {

    /**
     * Create a mutable copy of the given DimGroupList. If the given
     * DimGroupList is null, this method returns null.
     */
    public static MDimGroupList mutableCopy(DimGroupList pDimGroupList) {
        if (pDimGroupList == null)
            return null;

        MDimGroupList l = new MDimGroupList();
        for (int i = 0; i < pDimGroupList.size(); i++) {
            DimGroup m = (DimGroup) pDimGroupList.get(i);
            l.add(MDimGroup.mutableCopy(m));
        }
        return l;
    }

    private List<DimGroup> backingArray;

    /**
     * A name maps to one group; adding a group whose name is already present points the lookup at
     * the newer group.
     */
    private Map<String, DimGroup> nameTable;

    public MDimGroupList() {
        super();
        backingArray = new ArrayList<DimGroup>();
        nameTable = new HashMap<String, DimGroup>();
    }

    public MDimGroupList(Collection<DimGroup> c) {
        this();
        addAll(c);
    }

    public DimGroup getDimGroup(String dimensionGroupName) {
        return nameTable.get(dimensionGroupName);
    }

    void append(DimGroup g) {
        add(g);
    }

    DimGroup elementAt(int i) {
        return (DimGroup) get(i);
    }

    /**
     * Ids run on across groups instead of restarting per group, in list order: groups holding 2
     * and 3 dimensions give ids 1, 2 and then 3, 4, 5. Each call renumbers from 1 and overwrites
     * any earlier ids.
     */
    void assignNavIds() {
        int nid = 0;
        for (int i = 0; i < size(); i++) {
            DimGroup g = backingArray.get(i);
            for (int j = 0; j < g.navs.size(); j++) {
                Dimension n = g.navs.elementAt(j);
                // Pre-increment makes the first id 1, not 0.
                n.setId(++nid);
            }
        }
    }

    public Object get(int index) {
        return backingArray.get(index);
    }

    public int size() {
        return backingArray.size();
    }

    public Object set(int index, Object o) {
        if (o instanceof DimGroup) {
            DimGroup g = (DimGroup) o;
            nameTable.put(g.getName(), g);
            return backingArray.set(index, g);
        } else
            throw new IllegalArgumentException(
                "Only DimGroup objects can be added to this list");
    }

    public void add(int index, Object o) {
        if (o instanceof DimGroup) {
            DimGroup g = (DimGroup) o;
            backingArray.add(index, g);
            nameTable.put(g.getName(), g);
        } else
            throw new IllegalArgumentException(
                "Only DimGroup objects can be added to this list");
    }

    public Object remove(int index) {
        DimGroup retval = backingArray.remove(index);
        if (retval != null) {
            nameTable.remove(retval.getName());
        }
        return retval;
    }
}
