package com.midadex.navigation;

import java.util.Collection;

/**
 * This version of DimGroup is for objects that are created and owned by agents
 * in the navigation engine.
 * 
 */
public class MDimGroup extends DimGroup {

    /**
     * Create a mutable copy of the given DimGroup. If the given DimGroup is
     * null, this method returns null.
     */
    public static MDimGroup mutableCopy(DimGroup pDimGroup) {
        if (pDimGroup == null)
            return null;

        MDimGroup n = new MDimGroup();
        n.setName(pDimGroup.name);
        n.setId(pDimGroup.id);
        for (int i = 0; i < pDimGroup.size(); i++) {
            Dimension m = (Dimension) pDimGroup.get(i);
            // Each dimension is deep-copied, and all adds go through navs, so the index lives in
            // the MDimensionList.
            n.add(MDimension.mutableCopy(m));
        }
        return n;
    }

    public MDimGroup() {
        super();
        navs = new MDimensionList();
    }

    public MDimGroup(Collection<Dimension> c) {
        this();
        addAll(c);
    }

    public Dimension getDimension(long dimensionId) {
        return navs.getDimension(dimensionId);
    }

    public Dimension getDimension(String dimensionName) {
        return navs.getDimension(dimensionName);
    }

    /**
     * The dimension takes this group's current name and id before it is stored; renaming the group
     * later does not update dimensions already added.
     */
    void addNav(Dimension e) {
        e.setGrouping(name);
        e.setGroupingId(id);
        navs.add(e);
    }

    public Object set(int index, Object o) {
        return navs.set(index, o);
    }

    public void add(int index, Object o) {
        navs.add(index, o);
    }

    public Object remove(int index) {
        return navs.remove(index);
    }

    /**
     * Sets the name of this dimension group.
     * 
     * @param pName The name of the dimension group.
     */
    public void setName(String pName) {
        super.setName(pName);
    }

    /**
     * Sets the ID of this dimension group.
     * 
     * @param pId The ID of the dimension group.
     */
    public void setId(long pId) {
        super.setId(pId);
    }
}
