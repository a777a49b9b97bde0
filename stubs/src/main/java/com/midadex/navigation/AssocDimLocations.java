/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** The locations of a record in one dimension. */
public class AssocDimLocations extends RawCollection<DimLocation> {

    private DimVal group;
    private long totalNumElements;

    /** The dimension's root value. */
    public DimVal getDimRoot() {
        return group;
    }

    protected void setGroup(DimVal group) {
        this.group = group;
    }

    public long getTotalNumLocations() {
        return totalNumElements;
    }

    protected void setTotalNumElements(long totalNumElements) {
        this.totalNumElements = totalNumElements;
    }
}
