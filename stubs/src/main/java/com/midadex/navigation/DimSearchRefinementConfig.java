/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Dimension value search settings for one dimension. */
public class DimSearchRefinementConfig {

    private final long dimensionId;
    private OptionalInt numResults = new OptionalInt();

    public DimSearchRefinementConfig(long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public long getDimensionId() {
        return dimensionId;
    }

    public OptionalInt getNumResults() {
        return numResults;
    }

    public void setNumResults(OptionalInt numResults) {
        this.numResults = numResults;
    }

    public void setShowCounts(OptionalBoolean showCounts) {
    }
}
