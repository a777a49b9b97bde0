/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Dimension values. */
public class DimValList extends RawCollection<DimVal> {

    public DimVal getDimValue(int index) {
        return (DimVal) get(index);
    }
}
