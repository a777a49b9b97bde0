package com.midadex.navigation;

/**
 * A <code>MutableDimValList</code> is a PLAN interface object
 * representing a collection of {@link DimVal} objects.  The order of
 * the <code>DimVal</code> objects reflects the order in which they
 * were added to the <code>MutableDimValList</code>.
 */
public class MutableDimValList extends MDimValList {
    /**
     * Append a <code>DimVal</code> onto the <code>MutableDimValList</code>.
     *
     * @param pDimVal the <code>DimVal</code> to be appended to the <code>MutableDimValList</code>
     */
    public void appendDimVal(DimVal pDimVal) {
        // Adds to the end with no duplicate check; list order is insertion order.
        append(pDimVal);
    }

    /**
     * Append a <code>DimVal</code> to the <code>MutableDimValList</code>
     * when that <code>DimVal</code> is not already contained in the list.
     *
     * @param pDimVal <code>DimVal</code> to append to the end of the list
     */
    void appendDeDupDimVal(DimVal pDimVal) {
        // Package-private; the duplicate test depends on appendDeDup in the parent class.
        appendDeDup(pDimVal);
    }


    /**
     * Prepend a <code>DimVal</code> to the <code>MutableDimValList</code>.
     */
    void prependDimVal(DimVal pDimVal) {
        // Puts the value at the front, which is how an ancestor is added before the values below
        // it.
        prepend(pDimVal);
    }

}
