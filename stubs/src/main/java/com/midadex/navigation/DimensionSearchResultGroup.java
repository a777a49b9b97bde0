/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

import java.util.ArrayList;

/** The values of one dimension that a dimension search found, each as a location list. */
public class DimensionSearchResultGroup extends ArrayList<DimLocationList> {

    private final DimValList roots = new DimValList();

    /** Element 0 is the dimension's root. */
    public DimValList getRoots() {
        return roots;
    }
}
