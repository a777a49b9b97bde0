/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** A dimension value with its ancestors (root excluded, root side first). */
public class DimLocation {

    protected DimVal cat;
    protected DimValList ancestors = new DimValList();

    public DimVal getDimValue() {
        return cat;
    }

    public DimValList getAncestors() {
        return ancestors;
    }
}
