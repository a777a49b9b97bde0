/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** Dimension value search settings for all dimensions. */
public class GlobalDimSearchRefinementConfig {

    private OptionalInt numResults = new OptionalInt();
    /** Whether found values carry their record counts. */
    boolean showCounts;

    /** The most values per dimension. */
    public OptionalInt getNumResults() {
        return numResults;
    }

    public void setNumResults(OptionalInt numResults) {
        this.numResults = numResults;
    }

    public void setMaxDepth(OptionalInt maxDepth) {
    }

    public void setShowCounts(OptionalBoolean showCounts) {
        this.showCounts = showCounts.isSet() && showCounts.getValue();
    }

    public void setIncludeInert(OptionalBoolean includeInert) {
    }
}
