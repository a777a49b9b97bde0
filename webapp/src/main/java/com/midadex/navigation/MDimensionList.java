package com.midadex.navigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable implementation of the <code>DimensionList</code>
 */
public class MDimensionList extends DimensionList {
    /**
     * Insertion order lives here; the two maps below are lookup indexes that add, set and remove
     * keep in step with this list.
     */
    private List<Dimension> backingArray = new ArrayList<Dimension>();
    /**
     * Keyed by dimension name; a later dimension with the same name replaces the earlier entry, so
     * only the last one added is found by name.
     */
    private Map<String,Dimension> nameTable;
    /**
     * Keyed by dimension id; as with names, a duplicate id leaves only the most recently added
     * dimension reachable through getDimension(long).
     */
    private Map<Long,Dimension> idTable = new HashMap<Long,Dimension>();

    public MDimensionList() {
        this.nameTable = new HashMap<String,Dimension>();
    }

    /**
     * Each element goes through add, so every dimension is indexed by id and name as it is
     * inserted; a non-Dimension element throws IllegalArgumentException.
     */
    public MDimensionList(Collection<Dimension> c) {
        this();
        addAll(c);
    }

    /**
     * Converts the provided <code>DimensionList</code>
     * into a fully mutable <code>MDimensionList</code>.
     *
     * @param pDimensionList List to convert
     * @return The converted <code>MDimensionList</code>
     */
    public static MDimensionList mutableCopy(DimensionList pDimensionList) {
        // test if pDimensionList is null
        if (pDimensionList == null) {
            return null;
        }
        // make mutable
        MDimensionList list = new MDimensionList();
        // Each dimension is copied through MDimension.mutableCopy, so changes to the copy do not
        // reach the dimensions of the source list.
        for (int i = 0; i < pDimensionList.size(); ++i) {
            list.add(MDimension.mutableCopy( (Dimension)pDimensionList.get(i) ));
        }
        return list;
    }

    void append(Dimension dimension) {
        add(dimension);
    }

    // GETTERS

    /**
     * Returns the <code>Dimension</code> with the id specified by
     * <code>dimensionId</code> if one is in this list.
     * May return null if there is no <code>Dimension</code> with
     * such an id.
     *
     * @param dimensionId The id for the desired <code>Dimension</code>
     * @return A <code>Dimension</code> with
     *         the id specified
     */
    public  Dimension getDimension(long dimensionId) {
        return idTable.get(new Long(dimensionId));
    }

    /**
     * Returns the <code>Dimension</code> with the name specified by
     * <code>dimensionName</code> if one is in this list.
     * May return null if there is no <code>Dimension</code> with
     * such a name.
     *
     * @param dimensionName The name for the desired <code>Dimension</code>
     * @return A <code>Dimension</code> with
     * the name specified
     */
    public  Dimension getDimension(String dimensionName) {
        return nameTable.get(dimensionName);
    }



    Dimension elementAt(int i) {
        return (Dimension)get(i);
    }

    // LIST METHODS (overrides)
    public Object get(int index) {
        return backingArray.get(index);
    }

    public int size() {
        return backingArray.size();
    }

    public Object set(int index, Object element) {
        if (element instanceof Dimension) {
            Dimension dimension = (Dimension) element;
            // The replaced dimension's id and name entries are removed before the new ones are
            // added, so lookups no longer find a dimension that has left the list.
            Dimension old = backingArray.set(index, dimension);
            if (old != null) {
                idTable.remove(new Long(old.getId()));
                nameTable.remove(old.getName());
            }
            idTable.put(new Long(dimension.getId()), dimension);
            nameTable.put(dimension.getName(), dimension);
            return old;
        } else {
            throw new IllegalArgumentException("Only Dimension objects can be added to this list");
        }
    }

    public void add(int index, Object element) {
        if (element instanceof Dimension) {
            Dimension dimension = (Dimension) element;
            // The list insert runs first, so an index out of range throws before either lookup
            // table is touched.
            backingArray.add(index, dimension);
            idTable.put(new Long(dimension.getId()), dimension);
            nameTable.put(dimension.getName(), dimension);
        } else {
            throw new IllegalArgumentException("Only Dimension objects can be added to this list");
        }
    }


    public Object remove(int index) {
        Dimension retval = backingArray.remove(index);

        // keep the lookup tables in step with the list
        if (retval != null) {
            // Removing by id and name drops the entry even when another dimension in the list
            // shares that id or name.
            idTable.remove(new Long(retval.getId()));
            nameTable.remove(retval.getName());
        }
        return retval;
    }

}
