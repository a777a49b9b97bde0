/* Stand-in for the search engine (MDEX) client API, written from the project's callers. */
package com.midadex.navigation;

/** The answer to a dimension value search. */
public class DimensionSearchResult {

    private final DimensionSearchResultGroupList results = new DimensionSearchResultGroupList();

    public DimensionSearchResultGroupList getResults() {
        return results;
    }
}
