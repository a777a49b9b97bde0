package com.midadex.navigation;

import java.util.ListIterator;
import java.util.Vector;

/**
 * This class represents a modifiable <code>List</code> of
 * <code>DimLocation</code> from the PLAN interface.
 */
public class MutableDimLocationList extends MDimLocationList implements Cloneable {
    /**
     * Holds DimLocation elements in insertion order; every constructor creates it before anything
     * is appended.
     */
    private Vector m_v;

    /**
     * Package private
     */
    void append(DimLocation pDimLocation) {
        // No null check or de-duplication: the same location may be appended more than once.
        m_v.addElement(pDimLocation);
    }

    @Override
    public Object get(int index) {
        return m_v.get(index);
    }

    /**
     * Returns the number of components in this vector.
     *
     * @return the number of components in this vector.
     */
    @Override
    public int size() {
        return m_v.size();
    }

    /**
     * Package private
     */
    DimLocation elementAt(int i) {
        return (DimLocation)m_v.elementAt(i);
    }

    /**
     * Empty constructor
     */
    public MutableDimLocationList() {
        m_v = new Vector();
    }

    /**
     * Constructs a new <code>MutableDimLocationList</code> from a given <code>DimLocationList</code>.
     *
     * @param pDimLocationList the <code>DimLocationList</code> to build the <code>MutableDimLocationList</code> from.
     */
    public MutableDimLocationList(DimLocationList pDimLocationList) {
        if (null == pDimLocationList) {
            throw new IllegalArgumentException("pDimLocationList cannot be null");
        }

        // put all of our DimLocation objects into this MutableDimLocationList object
        m_v = new Vector();

        // Each element is rewrapped as a MutableDimLocation, so the list holds new location
        // objects; their ancestor lists are still shared with the source.
        for (ListIterator i = pDimLocationList.listIterator(); i.hasNext();) {
            DimLocation dimLocation = (DimLocation)i.next();
            MutableDimLocation newDimLocation = new MutableDimLocation(dimLocation);
            this.appendDimLocation(newDimLocation);
        }
    }

    /**
     * Constructs a new <code>MutableDimLocationList</code> from a given <code>DimensionList</code>.
     *
     * @param pDescriptorDimensionList the <code>DimensionList</code> to build the <code>MutableDimLocationList</code>
     *                                 from.
     */
    public MutableDimLocationList(DimensionList pDescriptorDimensionList) {
        if (null == pDescriptorDimensionList) {
            throw new IllegalArgumentException("pDescriptorDimensionList cannot be null");
        }

        // put all of our DimLocation objects into this MutableDimLocationList object
        m_v = new Vector();

        // Each dimension becomes one descriptor location, in the dimension list's order.
        for (ListIterator i = pDescriptorDimensionList.listIterator(); i.hasNext();) {
            Dimension dimension = (Dimension)i.next();
            MutableDimLocation newDimLocation = new MutableDimLocation(dimension);
            this.appendDimLocation(newDimLocation);
        }
    }

    /**
     * Constructs a new <code>MutableDimLocationList</code> from a given <code>ERec</code> and
     * <code>DimValList</code>.
     *
     * @param pERec       the <code>ERec</code> to build the <code>MutableDimLocationList</code> from.
     * @param pDimValList the <code>DimValList</code> to identify the <code>DimLocation</code> objects.
     */
    public MutableDimLocationList(ERec pERec, DimValList pDimValList) {
        if (null == pERec) {
            throw new IllegalArgumentException("pERec cannot be null");
        }

        if (null == pDimValList) {
            throw new IllegalArgumentException("pDimValList cannot be null");
        }

        m_v = new Vector();

        // Every input value yields exactly one location, found on the record or built from the
        // value alone, so the result has the same size and order as pDimValList.
        ListIterator i = pDimValList.listIterator();
        while (i.hasNext()) {
            DimVal nextDimVal = (DimVal)i.next();

            DimLocation newLocation = findDimLocation(pERec, nextDimVal);
            appendDimLocation(newLocation);
        }
    }

    /**
     * Append a <code>DimLocation</code> to the <code>MutableDimLocationList</code>.
     *
     * @param pDimLocation the <code>DimLocation</code> to be appended to the list.
     */
    public void appendDimLocation(DimLocation pDimLocation) {
        append(pDimLocation);
    }

    @Override
    public Object set(int pIndex, Object pElement) {
        // Accepts any object and performs no type check, unlike the append path, which only takes
        // DimLocation.
        return m_v.set(pIndex, pElement);
    }

    @Override
    public Object clone() {
        MutableDimLocationList clone = new MutableDimLocationList();

        for (ListIterator i = this.listIterator(); i.hasNext();) {
            DimLocation dimLocation = (DimLocation)i.next();
            // This is a "shallow" clone of the element: Dimensions remain the same.
            MutableDimLocation newDimLocation = new MutableDimLocation(dimLocation);
            clone.appendDimLocation(newDimLocation);
        }

        return clone;
    }


    /**
     * Helper method to find a DimLocation in an ERec. If the DimVal is not found, a DimLocation holding
     * only the DimVal is returned.
     *
     * @param pERec   the ERec to search
     * @param pDimVal the DimVal to look for
     * @return the matching DimLocation
     */
    private DimLocation findDimLocation(ERec pERec, DimVal pDimVal) {
        // Search order is record order: the first exact match, or the first ancestor match, wins.
        AssocDimLocationsList assocDimLocationsList = pERec.getDimValues();

        ListIterator j = assocDimLocationsList.listIterator();
        while (j.hasNext()) {
            AssocDimLocations assocDimLocations = (AssocDimLocations)j.next();

            ListIterator k = assocDimLocations.listIterator();
            while (k.hasNext()) {
                DimLocation dimLocation = (DimLocation)k.next();

                DimVal dimVal = dimLocation.getDimValue();
                // Matching is by id only, so values with the same id but other names or flags
                // count as equal.
                if (pDimVal.getId() == dimVal.getId()) {
                    return dimLocation;
                }

                // look for pDimVal as an ancestor of this DimLocation, and if found
                // truncate the ancestor list at that point
                DimValList ancDimValList = dimLocation.getAncestors();
                ListIterator l = ancDimValList.listIterator();
                while (l.hasNext()) {
                    DimVal ancDimVal = (DimVal)l.next();

                    // When the value sits among the ancestors, a new location is returned with
                    // that ancestor as its value.
                    if (pDimVal.getId() == ancDimVal.getId()) {
                        MutableDimLocation newLocation = new MutableDimLocation();

                        MutableDimValList ancestors = new MutableDimValList();
                        // Only the ancestors in front of the match are kept. For example, with
                        // path A, B, C and a match on B, the result is B with ancestors A.
                        ListIterator m = ancDimValList.listIterator();
                        while (m.hasNext()) {
                            DimVal ancestor = (DimVal)m.next();
                            if (ancestor.getId() == ancDimVal.getId()) {
                                break;
                            }

                            ancestors.appendDimVal(ancestor);
                        }

                        newLocation.setDimValue(ancDimVal);
                        newLocation.setAncestors(ancestors);

                        return newLocation;
                    }
                }
            }
        }

        // Used when the value is not found anywhere in the record: a location with only the value
        // and no ancestors set.
        MutableDimLocation degenerateDimLocation = new MutableDimLocation();
        degenerateDimLocation.setDimValue(pDimVal);
        return degenerateDimLocation;
    }
}
